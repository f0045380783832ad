/*
 * Groups the app's enum types. Each ErrorType carries a fixed English message, which getError
 * wraps together with the constant itself in a new Error.
 */
package com.pridedex.akeadprobase.util;

import com.pridedex.akeadprobase.model.generic.Error;

public final class Enum {

    /**
     * The message is fixed by each constant's declaration, and getError passes both constant and
     * message to Error, so a caller can tell the type apart from the text.
     */
    public enum ErrorType {
        Unknown("An unknown error occurred."),
        InvalidToken("Your session has expired. Please log in again."),
        ImageDownload("The image could not be downloaded."),
        Client_ParseError("The response could not be read."),
        Response_BadRequest("The request was not valid."),
        Response_NotAcceptable("The request was not accepted."),
        Response_InternalServerError("The service could not process the request.");

        private final String message;

        ErrorType(String message) {
            this.message = message;
        }

        /**
         * A new Error each call, so a caller may change its message.
         */
        public Error getError() {
            return new Error(this, message);
        }
    }

    public enum DocumentListType {
        invoices,
        deliveries
    }

    public enum SortingMethod {
        ByNameAscending,
        ByNameDescending,
        ByCodeAscending,
        ByCodeDescending,
        ByGroup
    }
}
