package environment;

import value.Value;

/** ambiente dei valori: lega i nomi degli attributi ai valori del record corrente */
public class TyEnvVal extends TyEnv implements Cloneable {

    public TyEnvVal () {
    }

    /**
     * The value bound to name, or null when name is unbound (the type check has already
     * rejected unbound names).
     */
    public Value fetchIde(String name) {
	return (Value) env.get(name);
    }
}
