/*
 * A tagged container holding a list of entries that can be searched by tag. The entries are copied
 * into a new list at construction. findByTag returns the first entry that matches according to
 * TagId.matches. findAllByTag returns every match in list order. Both throw TagNotFoundException
 * naming the tag in hex when nothing matches.
 */
package unnamed;

import com.dalmedor.smartcard.exception.TagNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TagCollection implements TagContainer {
    public TagId tag;
    public List<TagEntry> entries;

    /**
     * A null collection throws at addAll; an empty one gives an entry list in which every lookup
     * throws.
     */
    public TagCollection(TagId tag, Collection<? extends TagEntry> tagEntries) {
        this.tag = tag;
        this.entries = new ArrayList();
        this.entries.addAll(tagEntries);
    }

    @Override
    public TagId getTag() {
        return this.tag;
    }

    @Override
    public TagEntry findByTag(TagId tagId) throws TagNotFoundException {
        // Linear scan, so with duplicate tags the earliest entry in the list is returned.
        Iterator<TagEntry> iterator = this.entries.iterator();

        TagEntry entry;
        do {
            if (!iterator.hasNext()) {
                throw new TagNotFoundException(StringBuilders.of("tag not found: ").append(HexUtils.toHex(tagId.getBytes())).toString());
            }

            entry = iterator.next();
        } while(!TagId.matches(tagId, entry.getTag()));

        return entry;
    }

    public List<TagEntry> findAllByTag(TagId tagId) throws TagNotFoundException {
        List<TagEntry> result = new ArrayList();
        Iterator<TagEntry> iterator = this.entries.iterator();

        while(iterator.hasNext()) {
            TagEntry e = iterator.next();
            if (TagId.matches(tagId, e.getTag())) {
                result.add(e);
            }
        }

        // No match throws instead of returning an empty list, so callers always get at least one
        // entry.
        if (result.size() <= 0) {
            throw new TagNotFoundException(StringBuilders.of("tag not found: ").append(HexUtils.toHex(tagId.getBytes())).toString());
        } else {
            return result;
        }
    }
}
