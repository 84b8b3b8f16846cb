/* Stand-in for the host platform's IDataModel: the members that the debt bill services call. */
package kd.bos.entity.datamodel;

public interface IDataModel {

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void deleteEntryData(String entry);

    int createNewEntryRow(String entry);
}
