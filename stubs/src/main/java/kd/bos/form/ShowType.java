/* Stand-in for the host platform's ShowType. */
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, NonModal, Modal
}
