package kd.bos.filter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer of the natural-language search analysis: an error code and the conditions the text
 * was turned into. Read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NlpAnalysisHttpResponse implements Serializable {

    private static final long serialVersionUID = 6204718335870021135L;

    /**
     * 0 when the analysis succeeded.
     */
    private int errcode;

    private String errmsg;

    private DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The conditions found in the text, and the text searched.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -1570203117416330716L;

        private String searchContent;

        private List<FilterBean> filter = new ArrayList<>();

        public String getSearchContent() {
            return searchContent;
        }

        public void setSearchContent(String searchContent) {
            this.searchContent = searchContent;
        }

        public List<FilterBean> getFilter() {
            return filter;
        }

        public void setFilter(List<FilterBean> filter) {
            this.filter = filter == null ? new ArrayList<>() : filter;
        }

        /**
         * One condition: the field, the compare type ("$" for a custom compare type, whose id is
         * then given by id) and the words of the value.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class FilterBean implements Serializable {

            private static final long serialVersionUID = 3002641947196573357L;

            private String field;

            private String cp;

            private String id;

            private List<String> value = new ArrayList<>();

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }

            public String getCp() {
                return cp;
            }

            public void setCp(String cp) {
                this.cp = cp;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public List<String> getValue() {
                return value;
            }

            public void setValue(List<String> value) {
                this.value = value == null ? new ArrayList<>() : value;
            }
        }
    }
}
