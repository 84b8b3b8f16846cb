/* Stand-in for the host platform's CRCondition: the condition editor's answer, read from its JSON. */
package kd.bos.entity.botp;

public class CRCondition {
    private String exprTran = "";

    public String getExprTran() {
        return exprTran;
    }

    public void setExprTran(String exprTran) {
        this.exprTran = exprTran;
    }
}
