package environment;

/** What an environment binds to a name: a type for attributes (Type) or a value for parameters (Value). */
public abstract class TypeOrVal {
}
