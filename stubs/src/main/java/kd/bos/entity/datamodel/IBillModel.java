/* Stand-in for the host platform's IBillModel: a bill's model can load a stored record. */
package kd.bos.entity.datamodel;

public interface IBillModel {

    void load(Object pk);
}
