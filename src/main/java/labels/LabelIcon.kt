package labels

/** A label with its icon. */
class LabelIcon<L, I>(@JvmField val label: L, @JvmField val icon: I)
