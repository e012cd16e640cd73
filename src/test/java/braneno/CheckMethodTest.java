package braneno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CheckMethodTest {

    private static final String ADD = "public int add(int a, int b){ return a+b; }";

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
    }

    @Test
    void testParamGivesErrorWhenItFails() {
        assertEquals("Error", check.testParam(ADD, "2,x"));
    }
}
