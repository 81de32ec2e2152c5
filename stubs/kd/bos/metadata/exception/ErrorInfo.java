// Stand-in for the platform's class ErrorInfo.
package kd.bos.metadata.exception;

/**
 * An error found while building metadata, shown to the designer: level (1 warning, 2 error),
 * the item and property at fault, and the message.
 */
public class ErrorInfo {

    private final int level;
    private final String itemId;
    private final String propertyName;
    private final String message;

    public ErrorInfo(String message) {
        this(2, null, null, message);
    }

    public ErrorInfo(int level, String itemId, String propertyName, String message) {
        this.level = level;
        this.itemId = itemId;
        this.propertyName = propertyName;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
