package reflect.model

// Supertypes the declarations in this package name (kotlin.reflect's KClassifier,
// KAnnotatedElement, KCallable and KProperty in the project's own names); marker interfaces but for
// the one property FunctionModifiers overrides.
public interface KClassifierLike

public interface MemberDeclaration

public interface Annotated

public interface MemberModifiers<out R> {
    public val isSuspend: Boolean
}

public interface Accessor<out V>
