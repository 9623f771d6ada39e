/*
 * Function modifier flags on top of MemberModifiers, with isSuspend restated as an override.
 */
package reflect.model

public interface FunctionModifiers<R : Any> : MemberModifiers<R> {
    public val isInline: Boolean
    public val isExternal: Boolean
    public val isOperator: Boolean
    public val isInfix: Boolean

    override val isSuspend: Boolean
}
