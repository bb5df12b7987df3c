package app.errors;

/**
 * Исключение приложения без дополнительных полей.
 */
public final class AppException extends Exception {
}
