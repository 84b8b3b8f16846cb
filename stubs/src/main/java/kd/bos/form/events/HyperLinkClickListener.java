/* Stand-in for the host platform's HyperLinkClickListener. */
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent event);
}
