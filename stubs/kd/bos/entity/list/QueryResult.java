// Stand-in for the platform's class QueryResult.
package kd.bos.entity.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.NumberFormatProvider;

/** A page of list rows with the counts and totals of the whole query. */
public class QueryResult {

    private DynamicObjectCollection collection;
    private int dataCount;
    private int billDataCount;
    private List<SummaryResult> summaryResults = new ArrayList<>();
    private NumberFormatProvider numberFormatProvider;

    public QueryResult() {
    }

    public QueryResult(DynamicObjectCollection collection, int dataCount) {
        this.collection = collection;
        this.dataCount = dataCount;
    }

    public DynamicObjectCollection getCollection() {
        return collection;
    }

    /** The number of rows of the whole query. */
    public int getDataCount() {
        return dataCount;
    }

    /** The number of distinct bills of the whole query. */
    public int getBillDataCount() {
        return billDataCount;
    }

    public void setBillDataCount(int billDataCount) {
        this.billDataCount = billDataCount;
    }

    public List<SummaryResult> getSummaryResults() {
        return summaryResults;
    }

    public void setSummaryResults(List<SummaryResult> summaryResults) {
        this.summaryResults = summaryResults;
    }

    public NumberFormatProvider getNumberFormatProvider() {
        return numberFormatProvider;
    }

    public void setNumberFormatProvider(NumberFormatProvider numberFormatProvider) {
        this.numberFormatProvider = numberFormatProvider;
    }
}
