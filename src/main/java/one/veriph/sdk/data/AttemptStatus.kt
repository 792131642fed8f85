package one.veriph.sdk.data

/**
 * Marks the values of the backend statuses as responses for the different attempt statuses.
 */
enum class AttemptStatus {
    /**
     * When an attempt is correctly opened, an attempt bundle will be created with this status and an
     * [AttemptCreationResponse].
     */
    OPENED,

    /**
     * When the creation endpoint answers with error id = 20012, the attempt is already closed and
     * the bundle gets this status.
     */
    CLOSED,

    /**
     * There are some errors that could be fixed with user input. When
     * a 409 response and error id = 14224 the attempt needs user input, this will result in a
     * bundle with this status.
     */
    NEEDS_INPUT,

    /**
     * When attempt fails due to the user exceeding an attempt limit, this will generate an 400
     * response with error_id = 20014. This will produce an exceeded status bundle.
     */
    EXCEEDED,

    /**
     * Any other errors should produce this response.
     */
    ERROR
}
