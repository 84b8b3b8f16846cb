/* Stand-in for the host platform's function catalogue of the condition editor: empty here. */
package kd.bos.entity.function;

public class FunctionTypes {

    public static FunctionTypes get() {
        return new FunctionTypes();
    }

    public static String serializeToXML(FunctionTypes functionTypes) {
        return "<FunctionTypes></FunctionTypes>";
    }
}
