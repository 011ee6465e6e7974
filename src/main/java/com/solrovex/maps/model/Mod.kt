/*
 * Serializable so that a Mod can travel in an intent extra.
 */
package com.solrovex.maps.model

import java.io.Serializable

data class Mod(
    var id: Int = 0,
    var title: String? = null,
    var description: String? = null,
    var link: String? = null
) : Serializable
