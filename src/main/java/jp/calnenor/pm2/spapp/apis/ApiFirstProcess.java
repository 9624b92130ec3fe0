/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package jp.calnenor.pm2.spapp.apis;

public class ApiFirstProcess {
}
