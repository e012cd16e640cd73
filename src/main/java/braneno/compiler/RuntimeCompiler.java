/*
 * Turns a single Java method held in a string into a loaded class and prepares reflective calls to
 * it. compile rewrites primitive array types to wrapper arrays and wraps the method in a public
 * class named Question. getMethodName and getMethodParameterTypes parse the same text, and
 * getParamClasses and getParamValues turn those type names and argument strings into Class objects
 * and values for Method.invoke. Because compile and getMethodParameterTypes both go through
 * replaceTypes, an array parameter written as int[] is looked up and filled as Integer[].
 */
package braneno.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mdkt.compiler.InMemoryJavaCompiler;

/*********************************************************
 This class provides various helper methods for compiling 
 and executing a text string containing java code representing 
 a method. 
**********************************************************/
public class RuntimeCompiler {
  
  /*
   This method extracts the header of  a Java method from a text string.
  
   @param method A java method in a string
   @return        The method header
  */
  public String getMethodHead(String method){
    int x = method.indexOf("{");
    // Everything before the first "{" is returned; text without a "{" makes indexOf return -1 and
    // substring throw StringIndexOutOfBoundsException.
    return method.substring(0,x);
  }
  
  /*
   This method extracts the name of a Java method from a text string
   containing the java method
   @param method A java method in a string
   @return        The method name
  */
  public String getMethodName(String method){
    int x = method.indexOf("(");
    // Only the text before the first "(" is considered, so text without "(" throws here.
    String name = method.substring(0,x);
    // Keywords are removed as whole words, so a name such as printInt or interval stays intact;
    // the contains checks only skip needless regex work. Example: "public int[] sum" loses public
    // and int, then "[]", and trims to "sum".
    if (name.contains("public")) name = name.replaceAll("\\bpublic\\b", "");
    if (name.contains("private")) name = name.replaceAll("\\bprivate\\b", "");
    if (name.contains("protected")) name = name.replaceAll("\\bprotected\\b", "");
    if (name.contains("byte")) name = name.replaceAll("\\bbyte\\b", "");
    if (name.contains("short")) name = name.replaceAll("\\bshort\\b", "");
    if (name.contains("int")) name = name.replaceAll("\\bint\\b", "");
    if (name.contains("long")) name = name.replaceAll("\\blong\\b", "");
    if (name.contains("float")) name = name.replaceAll("\\bfloat\\b", "");
    if (name.contains("double")) name = name.replaceAll("\\bdouble\\b", "");
    if (name.contains("char")) name = name.replaceAll("\\bchar\\b", "");
    if (name.contains("String")) name = name.replaceAll("\\bString\\b", "");
    if (name.contains("boolean")) name = name.replaceAll("\\bboolean\\b", "");
    if (name.contains("[]")) name = name.replace("[]", "");
    name = name.trim();
    return name;
  }
  
  /*
   This method extracts the parameter types of a Java method from a text string.
   @param method A java method in a string
   @return The parameter type 
  */
   public String[] getMethodParameterTypes(String method){
    int x = method.indexOf("(");
    int y = method.indexOf(")");
    // An empty or blank list such as "()" yields an empty array, which getParamClasses and
    // getParamValues turn into a no-argument call.
    if (method.substring(x+1, y).isBlank()) return new String[0];
    String[] methodParams = method.substring(x+1, y).split(",");
    String[] paramTypes = new String[methodParams.length];
    for(int i = 0 ; i < methodParams.length; i++){
        // Each comma-separated declaration contributes only its first whitespace-separated token,
        // mapped through replaceTypes: "(int[] a, String s)" gives "Integer[]" and "String".
        String type = methodParams[i].trim().split("\\s+")[0].trim();
        type = replaceTypes(type);
        paramTypes[i] = type;
    
    }
    return paramTypes;
  }
  
  
  
// Helper method for getParamClasses
  private Class<?> checkParamsPrimitiveDataTypes(String primitiveParam) throws ClassCastException {
      
    // Uses the primitive class so that getMethod matches a declared int rather than Integer;
    // String is accepted alongside the primitives, and any other name throws ClassCastException.
    if (primitiveParam.equals("byte")) {
        return byte.class;
    } else if (primitiveParam.equals("short")) {
        return short.class;
    } else if (primitiveParam.equals("int")) {
        return int.class;
    } else if (primitiveParam.equals("long")) {
        return long.class;
    } else if (primitiveParam.equals("float")) {
        return float.class;
    } else if (primitiveParam.equals("double")) {
        return double.class;
    } else if (primitiveParam.equals("char")) {
        return char.class;
    } else if (primitiveParam.equals("String")) {
        return String.class;
    } else if (primitiveParam.equals("boolean")) {
        return boolean.class;
    } else {
        throw new ClassCastException("tip podatka \"" + primitiveParam + "\" ne postoji");
    }
    
  }
  
  
// Helper method for getParamClasses
  private Class<?> checkParamsArrayDataTypes(String arrayParam) throws ClassCastException{
      // Only wrapper arrays are listed because replaceTypes has already turned int[] and the like
      // into Integer[] and so on; any other name, including a multidimensional one, throws
      // ClassCastException.
      if(arrayParam.equals("Byte[]")) {
          return Byte[].class;
      } else if(arrayParam.equals("Short[]")) {
          return Short[].class;
      } else if(arrayParam.equals("Integer[]")) {
          return Integer[].class;
      } else if(arrayParam.equals("Long[]")) {
          return Long[].class;
      } else if(arrayParam.equals("Float[]")) {
          return Float[].class;
      } else if(arrayParam.equals("Double[]")) {
          return Double[].class;
      } else if(arrayParam.equals("Character[]")) {
          return Character[].class;
      } else if(arrayParam.equals("String[]")) {
          return String[].class;
      } else if(arrayParam.equals("Boolean[]")) {
          return Boolean[].class;
      } else {
          throw new ClassCastException("tip podatka \"" + arrayParam + "\" ne postoji");
      }
  }
  
  /**
   * A type containing "[]" goes to the array table and the rest to the scalar table, so the result
   * lines up position by position with the declared parameters for getMethod.
   */
  public Class<?>[] getParamClasses(String[] paramTypes){
      Class<?>[] paramClasses = new Class[paramTypes.length];
      for(int i = 0 ; i < paramTypes.length; i++){
          String param = paramTypes[i].trim();
          if(param.contains("[]")) {
              paramClasses[i] = checkParamsArrayDataTypes(param);
          } else {
            paramClasses[i] = checkParamsPrimitiveDataTypes(param);
          }
        }
        return paramClasses;
  }
  
  
  // Helper method for getParamValues
   private Object checkParamsPrimitiveDataValues(String paramValue, String paramType) throws ClassCastException{
    // Each argument string is parsed by its declared type, and a NumberFormatException from a bad
    // number reaches the caller. A char takes the first character and throws on an empty string. A
    // boolean is true only for "true" in any letter case.
    if (paramType.equals("byte")) {
        return Byte.parseByte(paramValue);
    } else if (paramType.equals("short")) {
        return Short.parseShort(paramValue);
    } else if (paramType.equals("int")) {
        return Integer.parseInt(paramValue);
    } else if (paramType.equals("long")) {
        return Long.parseLong(paramValue);
    } else if (paramType.equals("float")) {
        return Float.parseFloat(paramValue);
    } else if (paramType.equals("double")) {
        return Double.parseDouble(paramValue);
    } else if (paramType.equals("char")) {
        return paramValue.charAt(0);
    } else if (paramType.equals("String")) {
        return paramValue;
    } else if (paramType.equals("boolean")) {
        return Boolean.parseBoolean(paramValue);
    } else {
        throw new ClassCastException("tip podatka \"" + paramValue + "\" nije moguce kastovati");
    }
  }
   
   
  // Helper method for getParamValues
   private Object[] checkParamsArrayDataValues(String paramValue, String paramType) throws ClassCastException{
       // All "[" and "]" characters are stripped and the rest is split on commas with surrounding
       // spaces, so "[1, 2,3]" gives "1", "2", "3". Each branch skips empty pieces, which makes
       // "[]" an empty array. String elements therefore cannot carry commas or brackets.
       List<String> values = new ArrayList<>(Arrays.asList(paramValue.replace("[","").replace("]","").trim().split("\\s*,\\s*")));
       if(paramType.equals("Byte[]")) {
           List<Byte> byteLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   byteLista.add(Byte.parseByte(val));
               }
           }
           Object[] lista = byteLista.toArray();
           // Copying into a typed array lets the argument match the Byte[] parameter that
           // getMethod resolved, which a plain Object[] would not.
           return Arrays.copyOf(lista, lista.length, Byte[].class);
       } else if(paramType.equals("Short[]")) {
           List<Short> shortLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   shortLista.add(Short.parseShort(val));
               }
           }
           Object[] lista = shortLista.toArray();
           return Arrays.copyOf(lista, lista.length, Short[].class);
       } else if(paramType.equals("Integer[]")) {
           List<Integer> intLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   intLista.add(Integer.parseInt(val));
               }
           }
           Object[] lista = intLista.toArray();
           return Arrays.copyOf(lista, lista.length, Integer[].class);
       } else if(paramType.equals("Long[]")) {
           List<Long> longLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   longLista.add(Long.parseLong(val));
               }
           }
            Object[] lista = longLista.toArray();
           return Arrays.copyOf(lista, lista.length, Long[].class);
       } else if(paramType.equals("Float[]")) {
           List<Float> floatLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   floatLista.add(Float.parseFloat(val));
               }
           }
            Object[] lista = floatLista.toArray();
           return Arrays.copyOf(lista, lista.length, Float[].class);
       } else if(paramType.equals("Double[]")) {
           List<Double> doubleLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   doubleLista.add(Double.parseDouble(val));
               }
           }
            Object[] lista = doubleLista.toArray();
           return Arrays.copyOf(lista, lista.length, Double[].class);
       } else if(paramType.equals("Character[]")) {
           List<Character> charLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   charLista.add(val.charAt(0));
               }
           }
            Object[] lista = charLista.toArray();
           return Arrays.copyOf(lista, lista.length, Character[].class);
       } else if(paramType.equals("String[]")) {
           List<String> stringLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   stringLista.add(val);
               }
           }
            Object[] lista = stringLista.toArray();
           return Arrays.copyOf(lista, lista.length, String[].class);
       } else if(paramType.equals("Boolean[]")) {
           List<Boolean> booleanLista = new ArrayList<>();
           for(String val : values) {
               if(!val.isEmpty()) {
                   booleanLista.add(Boolean.parseBoolean(val));
               }
           }
            Object[] lista = booleanLista.toArray();
           return Arrays.copyOf(lista, lista.length, Boolean[].class);
       } else {
           throw new ClassCastException("tip podatka \"" + paramValue + "\" nije moguce kastovati");
       }
  }
  
  /**
   * Values are paired with types by position. More values than types throws
   * ArrayIndexOutOfBoundsException, and fewer values leave an argument array that Method.invoke
   * rejects. Each typed array fills a single slot, so invoke passes it as one argument.
   */
  public Object[] getParamValues(String[] paramValues,String [] paramTypes){
      Object[] objects = new Object[paramValues.length];
      for(int i = 0 ; i < paramValues.length; i++){
          String paramValue = paramValues[i].trim();
          String paramType = paramTypes[i].trim();
          if(paramType.contains("[]")) {
              objects[i] = checkParamsArrayDataValues(paramValue, paramType);
          } else {
              objects[i] = checkParamsPrimitiveDataValues(paramValue, paramType);
          }
      }
      return objects;
  }
  
  /**
   * Rewrites a primitive name only when it starts a word and is directly followed by "[", so
   * "int[]" becomes "Integer[]" while "int" and "int []" stay unchanged. Applied to the whole
   * source in compile, it changes return types and expressions such as new int[3] as well as
   * parameters.
   */
  public String replaceTypes(String method) {
    method = method.replaceAll("\\bint\\[", "Integer[");
    method = method.replaceAll("\\bchar\\[", "Character[");
    method = method.replaceAll("\\bfloat\\[", "Float[");
    method = method.replaceAll("\\bdouble\\[", "Double[");
    method = method.replaceAll("\\bbyte\\[", "Byte[");
    method = method.replaceAll("\\bshort\\[", "Short[");
    method = method.replaceAll("\\blong\\[", "Long[");
    method = method.replaceAll("\\bboolean\\[", "Boolean[");
    
    return method;
  }
  
  /*
   This method compiles the text string java method into
   a class file and loads the compiled Java class.
   @return the compiled class, or null if compilation fails
  */
  public Class<?> compile(String metoda)   {
      
    try { 
      // Create a string containing the java source code
      StringBuffer sourceCode = new StringBuffer();
      metoda = replaceTypes(metoda);
      // The method text is placed inside a public class named Question, the name passed to the
      // compiler below; the class also gets the public no-argument constructor that testParam
      // relies on.
      sourceCode.append("public class Question { " + metoda + " }");
      // Compile source code
      InMemoryJavaCompiler inMem = new InMemoryJavaCompiler();
      Class<?> questionClass = inMem.compile("Question", sourceCode.toString());
      return questionClass; 

    } catch (Throwable e) {
      // Any Throwable, compilation errors included, becomes null, so callers learn of a failure
      // only through the null return.
      return null;
    }
    
  }

}
