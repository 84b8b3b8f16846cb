/* Stand-in for the shared treasury library's EntityFieldTreeOption: what goes into an entity's field tree. */
package kd.tmc.fbp.common.util;

import kd.bos.entity.MainEntityType;

public class EntityFieldTreeOption {
    private MainEntityType entityType;
    private boolean readEntryEntity;
    private String fieldType;

    public static EntityFieldTreeOption create() {
        return new EntityFieldTreeOption();
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public boolean isReadEntryEntity() {
        return readEntryEntity;
    }

    public void setReadEntryEntity(boolean readEntryEntity) {
        this.readEntryEntity = readEntryEntity;
    }

    /**
     * The field tree here is the same for every expression type.
     */
    public void setExprType(ExpressionType exprType) {
    }

    /**
     * @return the one field type that the tree takes, or null for all
     */
    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
