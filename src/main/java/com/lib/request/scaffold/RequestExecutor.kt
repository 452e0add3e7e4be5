package com.lib.request.scaffold

/** Runs the node requests; the scaffold's calls hang off it. */
class RequestExecutor
