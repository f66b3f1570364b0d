/*
 * Stand-in for the Jump SDK's conversion metadata (not served): the type JKEvent holds.
 */
package jump.conversion.models.api.metadata;

public class Metadata {
}
