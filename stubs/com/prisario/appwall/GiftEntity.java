// Stand-in for the maker's cross-promotion (gift wall) ad SDK com.prisario.appwall (not available from any registry): one promoted app; this stand-in never creates any.
package com.prisario.appwall;

public class GiftEntity {
}
