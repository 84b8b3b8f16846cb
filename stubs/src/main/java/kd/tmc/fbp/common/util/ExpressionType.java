/* Stand-in for the shared treasury library's ExpressionType. */
package kd.tmc.fbp.common.util;

public enum ExpressionType {
    Condition
}
