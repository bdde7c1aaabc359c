package app.reflect

/** The number of arguments the callable takes. */
fun getArity(callable: Invocable): Int = callable.parameterTypes.size
