/*
 * Command-line entry point: "method <source>" prints whether the source compiles, "parameter
 * <source> <args>" prints the result of running it, and any other input prints nothing.
 */
package braneno;

public class Main {

    public static void main(String[] args) {
        if(args.length>1) {
            if(args[0].equals("method")) {
                String metoda = args[1];
                CheckMethod check = new CheckMethod();
                System.out.println(check.testMethod(metoda));
            } else if(args[0].equals("parameter") && args.length > 2) {
                String metoda = args[1];
                String parametar = args[2];
                CheckMethod check = new CheckMethod();
                System.out.println(check.testParam(metoda, parametar));
            }
        }
       
    }
}
