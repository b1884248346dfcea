// Stand-in for the DateUtils library module: libs only holds a field of this type.
package b4a.example;

public class dateutils {
}
