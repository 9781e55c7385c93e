package cn.dalnevel.xiaomi.family.view;

/**
 * The load-more row of the search results: the same row as the post's comment and praise lists.
 */
public class InteractiveSearchResultLoadMoreView extends EventDetailLoadMoreView {
}
