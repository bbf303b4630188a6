/*
 * Holds an untyped set of features that are checked or resolved together.
 */
package featuregroup

class FeatureGroup(@JvmField val features: Set<*>)
