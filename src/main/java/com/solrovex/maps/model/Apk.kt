/*
 * Holds an app's title and link, and either may be null.
 */
package com.solrovex.maps.model

data class Apk(var title: String? = null, var link: String? = null)
