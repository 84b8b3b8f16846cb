/* Stand-in for the shared treasury library's EntityTreeUtil: an entity's field tree for the condition editor. */
package kd.tmc.fbp.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class EntityTreeUtil {

    /**
     * The header fields as nodes (an entry and its fields too when entries are read); the others
     * are non-fields.
     */
    public static EntityFieldTreeResult getEntityFieldNodes(EntityFieldTreeOption option) {
        EntityFieldTreeResult result = new EntityFieldTreeResult();
        for (MainEntityType.Field field : option.getEntityType().getFields()) {
            boolean inEntry = field.getEntry() != null || "entry".equals(field.getType());
            boolean ofType = option.getFieldType() == null || option.getFieldType().equals(field.getType());
            if ((!inEntry || option.isReadEntryEntity()) && ofType) {
                result.getNodes().add(new TreeNode(field.getEntry() == null ? "" : field.getEntry(), field.getName(), field.getName()));
            } else {
                result.getNonFields().add(field.getName());
            }
        }
        return result;
    }

    /**
     * @return one root node with each node under its parent
     */
    public static TreeNode buildBillTree(List<TreeNode> nodes) {
        TreeNode root = new TreeNode(null, "", "");
        Map<String, TreeNode> byId = new HashMap<>();
        nodes.forEach(node -> byId.put(node.getId(), node));
        nodes.forEach(node -> byId.getOrDefault(node.getParentid(), root).getChildren().add(node));
        return root;
    }
}
