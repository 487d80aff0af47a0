package response;

/**
 * Outcome of a scanner call: a code (SUCCESS is the int default), a message and an optional value.
 */
public class ResultCodes {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private int code;
    private String message;
    private Object data;

    public ResultCodes() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The connect result's value is whether it succeeded. */
    public void setSuccess(boolean success) {
        this.data = Boolean.valueOf(success);
    }
}
