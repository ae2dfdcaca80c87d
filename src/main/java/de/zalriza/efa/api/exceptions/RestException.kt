package de.zalriza.efa.api.exceptions

import de.zalriza.efa.api.models.RestError

/**
 * A REST call answered 400 with a list of errors.
 */
class RestException(val errors: List<RestError>) : Exception(errors.joinToString())
