/*
 * Joins MemberDeclaration and Annotated; the type parameter T adds no members here.
 */
package reflect.model

public interface CallableDeclaration<T> : MemberDeclaration, Annotated
