/*
 * Compiles Java source holding a method and either reports whether it compiled or runs it with
 * arguments given as text. Both methods hand the source to RuntimeCompiler, whose compile returns
 * null on failure. testParam then splits the argument text into one string per parameter, reads
 * the declared parameter types, converts the strings and invokes the method reflectively on a new
 * instance. Results come back as strings: "true" or "false", the method's output, or "Error".
 */
package braneno;

import java.util.ArrayList;
import java.util.Arrays;

import braneno.compiler.RuntimeCompiler;

public class CheckMethod {
   
    
    
        
// Checks if the method hasn't syntax errors   
        public String testMethod(String method)
        {
            
            String forReturn = "";
            method = method.replace("\\s+", " ");
            
            Class<?> classQuestion = null;
            RuntimeCompiler compiler = new RuntimeCompiler();  
            try {
                classQuestion = compiler.compile(method);
            } catch (Throwable e) {
               
            }
            // compile catches its own errors and returns null, so this null check alone decides
            // the answer.
            if(classQuestion!=null)
                forReturn = "true";
            else
                forReturn = "false";
            
            return forReturn;
            
        }
        
        
// Compiles the method, calls it with the given parameters and
// returns its output as a string, or "Error" if that fails
        public String testParam(String method, String params)
        {
            
            // Any path that fails before a successful call keeps this "Error", including a compile
            // that returns null without throwing.
            String forReturn = "Error";
            
            method = method.replace("\\s+", " ");
            
            Class<?> classQuestion = null;
            RuntimeCompiler compiler = new RuntimeCompiler();  
            
            try {
                classQuestion = compiler.compile(method);
            } catch (Throwable e) {
                forReturn = "Error";
            }
            if(classQuestion!=null) {
                            
                try {
                    String methodName = compiler.getMethodName(method);
                    Object questionInstance = classQuestion.newInstance();
                    String[] paramValues = null;
                    // Split the parameter string into plain values and bracketed array values
                    // (at each "]" and at each comma, with any spaces after it, before a "[")
                    ArrayList<String> parametriZvanicni = new ArrayList<>();
                    String[] parametri = params.split("]|,\\s*(?=\\[)");
                    // Example: "1,[2,3],x" splits into "1", "[2,3" and ",x". Unbracketed pieces
                    // are split on commas with empty bits dropped, and bracketed ones get their
                    // "]" back, giving "1", "[2,3]", "x".
                    if (parametri.length > 1) {
                        for (String param : parametri) {
                            if (param.contains("[")) {
                                if (param.startsWith(",")) {
                                    parametriZvanicni.add(param.substring(1) + "]");
                                } else {
                                    parametriZvanicni.add(param + "]");
                                }
                            } else {
                                String[] obicni = param.split(",");
                                for (String ob : obicni) {
                                    if (!ob.equals("")) {
                                        parametriZvanicni.add(ob);
                                    }
                                }
                            }
                        }
                    } else if (parametri.length == 1) {
                        // With a single piece, "[1,2]" regains the "]" the split removed, while
                        // "5,6" becomes "5" and "6".
                        if (parametri[0].contains("[")) {
                            parametriZvanicni.add(parametri[0] + "]");
                        } else {
                            String[] obicni = parametri[0].split(",");
                            for (String ob : obicni) {
                                if (!ob.equals("")) {
                                    parametriZvanicni.add(ob);
                                }
                            }
                        }
                    }
                    Object[] array = parametriZvanicni.toArray();
                    paramValues = Arrays.copyOf(array, array.length, String[].class);

                    // getMethodParameterTypes applies replaceTypes just as compile does, so an
                    // int[] parameter is looked up as Integer[].
                    String[] paramTypes = compiler.getMethodParameterTypes(method);
                try {
                    if (classQuestion != null) {
                        // getMethod finds only public methods. A null result, as from a void
                        // method, makes toString throw, which ends as "Error".
                        String primer = classQuestion.getMethod(methodName, compiler.getParamClasses(paramTypes)).invoke(questionInstance, compiler.getParamValues(paramValues, paramTypes)).toString();
                        // Object arrays print as a tag like "[Ljava.lang.Integer;@..." and array
                        // return types were rewritten to wrapper arrays, so array results are
                        // formatted here with deepToString. Both branches call the method again,
                        // so each run invokes it twice.
                        if (primer.contains("[Ljav")) {
                            Object[] result = (Object[]) classQuestion.getMethod(methodName, compiler.getParamClasses(paramTypes)).invoke(questionInstance, compiler.getParamValues(paramValues, paramTypes));
                            forReturn = Arrays.deepToString(result);
                        } else {
                            forReturn = classQuestion.getMethod(methodName, compiler.getParamClasses(paramTypes)).invoke(questionInstance, compiler.getParamValues(paramValues, paramTypes)).toString();
                        }
                    }
                } catch (Exception e) {
                    forReturn = "Error";
                }
                
                } catch (Exception e) {
                    forReturn = "Error";
                }
            } 
            

            return forReturn;
        }
    
}
