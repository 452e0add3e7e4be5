package com.lib.request.scaffold.model

/** What made a request fail. */
enum class ErrorType { SERVER, PARSE, NETWORK, UNKNOWN }
