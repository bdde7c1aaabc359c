/*
 * Describes a reflective member that can be called with an argument array and exposes its return
 * and parameter types. A static helper checks that the argument count matches the callable's arity
 * before a call.
 */
package app.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface Invocable {

    val member: Member

    val returnType: Type

    val parameterTypes: List<Type>

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        InvocationTargetException::class
    )
    fun call(
        args: Array<Any?>
    ): Any?

    abstract class CallableChecks {

        companion object {

            @JvmStatic
            fun validateArgs(
                callable: Invocable,
                args: Array<Any?>
            ) {

                val expected =
                    getArity(callable)

                val provided =
                    args.size

                // A count that is too high or too low throws. For example, an arity of 2 with 3
                // arguments gives "Callable expects 2 arguments, but 3 were provided."
                if (expected != provided) {
                    throw IllegalArgumentException(
                        "Callable expects $expected arguments, but $provided were provided."
                    )
                }
            }
        }
    }
}
