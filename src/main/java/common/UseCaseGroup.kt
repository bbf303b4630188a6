/*
 * Pairs a list of use cases with a set of features, both untyped.
 */
package common

class UseCaseGroup(@JvmField val useCases: List<*>, @JvmField val features: Set<*>)
