package cn.v6.v6library.net;

/**
 * An answer the server gave with a failing flag (or one the client could not use): the flag is
 * kept as the error code, the server's text as the message.
 */
public class ServerException extends Exception {

    private final String errorCode;

    public ServerException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
