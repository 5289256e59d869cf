// Stand-in for top.zibin:Luban: says which pictures are compressed; the others are handed back as they are.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
