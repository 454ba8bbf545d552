/*
 * Holds two values of any types as a serializable pair, printed "(first, second)".
 */
package app.util

import java.io.Serializable

data class Pair2<T, K>(val first: T, val second: K) : Serializable {

    override fun toString(): String = "($first, $second)"
}
