/*
 * Declares a contract for mapping between the app's model types (Screen, Entry, Handle, Container,
 * Descriptor, Element, Config) and the equivalence types (Item, Composite, Account, Group, Node,
 * ItemSelectionViewModel), along with boolean checks and counts over the model types. It holds no
 * state and no implementation, so callers get all behaviour from whatever class implements it.
 * None of its 77 methods has a default body, so an implementing class must supply every one.
 */
package app.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.common.Input;
import app.model.Config;
import app.model.Container;
import app.model.ContainerInfo;
import app.model.Entry;
import app.model.EntryList;
import app.model.Handle;
import app.model.Reference;
import app.model.Screen;
import app.scope.module.Descriptor;
import equivalence.Account;
import equivalence.Composite;
import equivalence.Element;
import equivalence.Group;
import equivalence.Item;
import equivalence.ItemSelectionViewModel;
import equivalence.Node;

public interface CredentialMapper {
	/**
	 * Four methods produce an Item from an Account: this one, resolveAccountItem, getDefaultItem
	 * and getFallbackItem. Their signatures do not tell them apart, so the implementing class
	 * decides which one a caller needs.
	 */
	Item getItemByAccount(Account account);
	ItemSelectionViewModel getSelectionViewModel(Descriptor model);
	void setEntryHandle(Entry target, Handle handle);
	/**
	 * Returns a raw List, so the compiler does not check the element type and callers must cast
	 * each element; the same holds for the raw ArrayList, Collection and Set used elsewhere in
	 * this interface.
	 */
	List listItems(Screen screen);
	boolean hasFlag(Screen screen);
	/**
	 * Takes an ArrayList rather than a List, so a caller holding any other List type must copy it
	 * into an ArrayList first.
	 */
	Composite buildFromList(ArrayList items);
	Composite buildFromScreen(Screen screen);
	Item resolveAccountItem(Account account);
	void clearEntry(Entry entry);
	Container convertItem(Item item);
	Item getItemFromScreen(Screen screen);
	boolean isPrimary(Screen screen);
	Item getItemFromEntry(Entry entry);
	boolean isHidden(Screen screen);
	void resetEntry(Entry entry);
	Element getElement(Input input);
	boolean isFlagged(Handle handle);
	boolean isActive(Handle handle);
	boolean isJoined(Entry entry);
	boolean isKnown(Handle handle);
	int countEntries(EntryList list);
	Composite buildFromContainer(Container container);
	/**
	 * The int id picks among the handle's models; the signature puts no range on it, so the
	 * implementing class decides what an unknown or negative id yields.
	 */
	Descriptor getModelAt(Handle handle, int id);
	Element getEntryElementAt(Entry entry, int id);
	Element getElementFromList(EntryList list, int id);
	boolean isNested(Entry entry);
	Reference toReference(Descriptor model);
	Reference toReferenceFromElement(Element model);
	Node getNode(Screen screen);
	boolean isSealed(Container container);
	boolean isTemporary(Entry entry);
	Composite buildFromElement(Element model);
	int countItems(Screen screen);
	boolean sameEntry(Entry first, Entry second);
	boolean isExtended(Screen screen);
	boolean isReadOnly(Handle handle);
	boolean matches(Descriptor model, Handle handle);
	void update(Screen screen);
	int getIndex(Handle handle);
	Container toContainer(Entry entry);
	Item getDefaultItem(Account account);
	boolean isDefined(Element model);
	boolean isDetached(Handle handle);
	EntryList getEntryList(Entry entry);
	boolean isFinal(Screen screen);
	Descriptor getModel(Handle handle);
	Composite buildFromConfigs(Config first, Config second);
	Item getHeadItem(Screen screen);
	boolean isInternal(Handle handle);
	boolean isInline(Screen screen);
	Screen getParent(Screen screen);
	Item getItemFromViewModel(ItemSelectionViewModel viewModel);
	boolean sameHandle(Handle first, Handle second);
	ContainerInfo getInfo(Container container);
	Item getLowerItem(Entry entry);
	boolean isMarked(Screen screen);
	Collection getMembers(Handle handle);
	Element getElementAt(Screen screen, int id);
	Set getTags(Entry entry);
	Item getOuterItem(Screen screen);
	boolean isPending(Screen screen);
	Language getLanguage(Entry entry);
	boolean isResolved(Handle handle);
	Group getGroup(Screen screen);
	boolean isTracked(Entry entry);
	Mapping getMapping(Container container);
	Account getAccount(Screen screen);
	Item getUpperItem(Entry entry);
	Group getEntryGroup(Entry entry);
	boolean isValid(Container container);
	List listChildren(Handle handle);
	boolean isExcluded(Entry entry);
	boolean isExpired(Handle handle);
	Item getLastItem(Screen screen);
	Item getFallbackItem(Account account);
	boolean isEnabled(Config config);
	Screen getRoot(Screen screen);
}
