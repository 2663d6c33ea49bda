// Stand-in for the indexable list library's IndexableEntity (me.yokeyword:indexablerecyclerview, not served).
// An item of an IndexableLayout: it is grouped and sorted by the pinyin of its index field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed by, e.g. a name in Chinese characters or letters. */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the upper-case pinyin the layout worked out for the index field. */
    void setFieldPinyinIndexBy(String pinyin);
}
