/* Stand-in for the host platform's PropertyChangedArgs. */
package kd.bos.entity.datamodel.events;

import kd.bos.entity.MainEntityType;

public class PropertyChangedArgs {
    private final MainEntityType.Field property;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(MainEntityType.Field property, ChangeData[] changeSet) {
        this.property = property;
        this.changeSet = changeSet;
    }

    public MainEntityType.Field getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
