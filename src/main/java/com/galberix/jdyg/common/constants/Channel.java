/*
 * Maps each content channel name to a fixed numeric id, which callers read through getChannel.
 */
package com.galberix.jdyg.common.constants;

public enum Channel {
	all(8188713506L),first(8182145929L),commen(8188006847L),news(8184520886L),
	foreign(8183884961L),law(8187450145L),illness(8185374425L),attention(8183755201L),
	ask(8184473566L),product(8187334999L),
	metting(8186623466L),selfie(8183696400L),
	jokes(8184751558L),beauty(8186304088L),
	emotion(8189875776L),food(8182202036L),
	nursing(8185675213L),god(8187068026L),
	pet(8187021748L),exam(8183778380L),
	game(8181911658L),profess(8182221057L),science(8184128640L),
	exercise(8185575899L),travel(818204058L),
	movies(8187941384L),healthy(8181379617L),
	gossip(8182718647L);
	/**
	 * Every constant passes a literal to the constructor, so this autoboxed Long is never null.
	 */
	private Long channel;
	private Channel(Long channel){
		this.channel = channel;
	}
	public Long getChannel() {
		return channel;
	}
}
