package com.soltanex.android.maps

// some cool type aliases.
// they are resolved at compile time and cause no runtime overhead.

typealias SwarmBaseLayer = String       // The base layer identifier goes via url name (e.g. "techradarcontours")
/**
 * A comma-separated list; updateOverlayParams splits it on ',' before merging it with region
 * layers.
 */
typealias SwarmLayerParams = String     // Set of parameters for daily available map imagery to request, such as "time,MOLA"
typealias SwarmStyle = String           // Style descriptor, e.g. "RadarOverlay"
