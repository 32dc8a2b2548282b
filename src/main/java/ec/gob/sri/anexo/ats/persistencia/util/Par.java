/*
 * Immutable holder for two values of the same type, read back with getPrimero and getSegundo;
 * either may be null, since the constructor checks nothing.
 */
package ec.gob.sri.anexo.ats.persistencia.util;

/**
 * Dos versiones de un registro: la sustituida primero y la nueva despues.
 *
 * @param <T> tipo del registro
 */
public class Par<T> {

    private final T primero;

    private final T segundo;

    public Par(T primero, T segundo) {
        this.primero = primero;
        this.segundo = segundo;
    }

    public T getPrimero() {
        return primero;
    }

    public T getSegundo() {
        return segundo;
    }
}
