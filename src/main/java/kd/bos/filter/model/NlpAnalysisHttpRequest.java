/*
 * Serializable request bean that pairs the search text with an EntityMeta, which in turn lists one
 * FieldBean per field with its caption, type, item maps and compare-type maps. The nested classes
 * are static and carry their own serialVersionUID, so each can be serialized on its own. Apart
 * from EntityMeta.setField, which turns null into an empty list, the setters store values as
 * given.
 */
package kd.bos.filter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The request of the natural-language search analysis: the text and the description of the
 * entity's filter fields it is matched against.
 */
public class NlpAnalysisHttpRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable while the field layout stays
     * compatible; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7286146340417290263L;

    private String searchContent;

    private EntityMeta entityMeta;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public EntityMeta getEntityMeta() {
        return entityMeta;
    }

    public void setEntityMeta(EntityMeta entityMeta) {
        this.entityMeta = entityMeta;
    }

    /**
     * The entity searched: its id, its name and its filter fields.
     */
    public static class EntityMeta implements Serializable {

        private static final long serialVersionUID = 5361690725874101384L;

        private String fieldCaption;

        private String name;

        /**
         * Starts as an empty list, so getField returns a non-null list on a new instance, and
         * setField keeps that rule by replacing null with an empty list.
         */
        private List<FieldBean> field = new ArrayList<>();

        public String getFieldCaption() {
            return fieldCaption;
        }

        public void setFieldCaption(String fieldCaption) {
            this.fieldCaption = fieldCaption;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FieldBean> getField() {
            return field;
        }

        public void setField(List<FieldBean> field) {
            this.field = field == null ? new ArrayList<>() : field;
        }

        /**
         * One filter field: its name, caption, type (the base data entity for base data fields),
         * its items and its compare types.
         */
        public static class FieldBean implements Serializable {

            private static final long serialVersionUID = -3001536093140815585L;

            private String fieldName;

            private LocaleString fieldCaption;

            private String type;

            /**
             * Each list entry is one map from string keys to string values; unlike
             * EntityMeta.field, these lists stay null when the no-argument constructor is used and
             * nothing is set.
             */
            private ArrayList<HashMap<String, String>> items;

            private ArrayList<HashMap<String, String>> compareTypes;

            /**
             * Leaves every field null, to be filled through the setters.
             */
            public FieldBean() {
            }

            /**
             * Stores both lists by reference without copying, so later changes the caller makes to
             * them show through the bean.
             */
            public FieldBean(String fieldName, LocaleString fieldCaption, String type,
                    ArrayList<HashMap<String, String>> items, ArrayList<HashMap<String, String>> compareTypes) {
                this.fieldName = fieldName;
                this.fieldCaption = fieldCaption;
                this.type = type;
                this.items = items;
                this.compareTypes = compareTypes;
            }

            public String getFieldName() {
                return fieldName;
            }

            public void setFieldName(String fieldName) {
                this.fieldName = fieldName;
            }

            public LocaleString getFieldCaption() {
                return fieldCaption;
            }

            public void setFieldCaption(LocaleString fieldCaption) {
                this.fieldCaption = fieldCaption;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ArrayList<HashMap<String, String>> getItems() {
                return items;
            }

            public void setItems(ArrayList<HashMap<String, String>> items) {
                this.items = items;
            }

            public ArrayList<HashMap<String, String>> getCompareTypes() {
                return compareTypes;
            }

            public void setCompareTypes(ArrayList<HashMap<String, String>> compareTypes) {
                this.compareTypes = compareTypes;
            }
        }
    }
}
