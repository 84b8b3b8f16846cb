/* Stand-in for the host platform's OperateOption: the variables handed to an operation. */
package kd.bos.dataentity;

import java.util.TreeMap;

public class OperateOption {
    private final TreeMap<String, String> variables = new TreeMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
