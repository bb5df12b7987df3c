package com.soltanex.android.geometry.shape

/**
 * A shapefile: the set of files (.shp, .shx, .dbf) that its [ShapeFileReader]s read. A reader keeps
 * its shapefile as parent_shapefile.
 */
class ShapeFile
