// Stand-in for an androidx.lifecycle class that the kind-8 role only creates.
package androidx.lifecycle

class D_2<T>
