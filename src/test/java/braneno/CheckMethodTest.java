/*
 * Tests CheckMethod, which takes one Java method as source text. testMethod answers "true" or
 * "false" for whether that source compiles. testParam runs the method on comma-separated argument
 * text and returns the result as a string, with arrays printed in bracketed, comma-and-space form;
 * any failure gives "Error".
 */
package braneno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CheckMethodTest {

    private static final String ADD = "public int add(int a, int b){ return a+b; }";
    private static final String COUNT = "public int count(int x, int[] a){ int c=0;"
            + " for(int v: a) if(v==x) c++; return c; }";

    /**
     * JUnit builds a new test instance for each test method, so no state carries between tests.
     */
    private final CheckMethod check = new CheckMethod();

    @Test
    void testMethodTellsWhetherTheMethodCompiles() {
        assertEquals("true", check.testMethod(ADD));
        assertEquals("false", check.testMethod("public int add(int a, int b){ return a+b }"));
    }

    @Test
    void testParamReturnsTheResult() {
        assertEquals("5", check.testParam(ADD, "2,3"));
        assertEquals("[3, 2, 1]", check.testParam("public int[] rev(int[] a){ int[] r = new int[a.length];"
                + " for(int i=0;i<a.length;i++) r[i]=a[a.length-1-i]; return r; }", "[1,2,3]"));
        assertEquals("1", check.testParam("public int one(){ return 1; }", ""));
        assertEquals("[false, true]", check.testParam("public boolean[] not(boolean[] a){"
                + " for(int i=0;i<a.length;i++) a[i]=!a[i]; return a; }", "[true,false]"));
    }

    @Test
    void testParamSplitsPlainAndArrayValues() {
        assertEquals("11", check.testParam("public int dot(int[] a, int[] b){ int c=0;"
                + " for(int i=0;i<a.length;i++) c+=a[i]*b[i]; return c; }", "[1,2],[3,4]"));
        // Commas inside brackets stay with the array, so "2,[1,2,2]" gives x=2 and a={1,2,2},
        // whose two 2s make the count 2.
        assertEquals("2", check.testParam(COUNT, "2,[1,2,2]"));
        assertEquals("7", check.testParam("public int countPlus(int x, int[] a, int y){ int c=0;"
                + " for(int v: a) if(v==x) c++; return c+y; }", "2,[1,2,2],5"));
        // Spaces after the commas must not change how the arguments are split.
        assertEquals("2", check.testParam(COUNT, "2, [1, 2, 2]"));
    }

    @Test
    void testParamFindsMethodNamedWithTypeWord() {
        assertEquals("cba", check.testParam("public String reverseString(String s){"
                + " return new StringBuilder(s).reverse().toString(); }", "abc"));
        assertEquals("3", check.testParam("public int sum(int[] point){ return point[0]+point[1]; }", "[1,2]"));
    }

    @Test
    void testParamGivesErrorWhenItFails() {
        assertEquals("Error", check.testParam(ADD, "2,x"));
        // Source that does not compile gives "Error" here, not an exception.
        assertEquals("Error", check.testParam("public int add(int a, int b){ return a+b }", "2,3"));
    }
}
