/*
 * Serializable data record for one exercise; only expanded can change after construction.
 */
package app.adapters

import java.io.Serializable

data class Exercise( val title : String, val duration : Long, val video : String?,
                     var expanded : Boolean, val desc : String?,
                     val loop : Int, val code : String) : Serializable {
}
