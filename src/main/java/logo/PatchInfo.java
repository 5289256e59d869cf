/*
 * Holds a public boolean flag and a string value as a Patchable.
 */
package logo;

public class PatchInfo implements Patchable {

    public boolean flag;

    public String value;
}
