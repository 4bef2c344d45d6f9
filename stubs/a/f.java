// Facade over Bolts' Continuation (com.parse.bolts:bolts-tasks), under the obfuscated name the code
// uses.
package a;

public interface f<T, R> {
    R a(h<T> task);
}
